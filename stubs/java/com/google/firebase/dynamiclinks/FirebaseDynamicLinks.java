// Stand-in for Firebase's FirebaseDynamicLinks, written for this project: builds links locally
// and reads the deep link that an opening Intent carries.
package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

public class FirebaseDynamicLinks {
    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();
    // short link -> long link, for every link shortened in this process
    static final Map<Uri, Uri> shortened = new HashMap<>();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public DynamicLink.Builder createDynamicLink() {
        return new DynamicLink.Builder();
    }

    // The intent's data link (a short link stands for its long one), whose "link" parameter is
    // the deep link; a link without one is its own deep link. No data gives null.
    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
            Uri data = intent.getData();
            if (data == null) {
                return null;
            }
            Uri link = shortened.getOrDefault(data, data);
            String deepLink = link.getQueryParameter("link");
            return new PendingDynamicLinkData(deepLink == null ? link : Uri.parse(deepLink));
        });
    }
}
