// Stand-in for Firebase's DynamicLink, written for this project: a long link made of the domain
// prefix, the deep link and the Android parameters.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.gms.tasks.Tasks;

public class DynamicLink {
    private final Uri uri;

    DynamicLink(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Builder {
        private Uri link;
        private Uri longLink;
        private String domainUriPrefix;
        private AndroidParameters androidParameters;

        Builder() { }

        public Builder setLink(Uri link) {
            this.link = link;
            return this;
        }

        public Builder setDomainUriPrefix(String domainUriPrefix) {
            this.domainUriPrefix = domainUriPrefix;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters androidParameters) {
            this.androidParameters = androidParameters;
            return this;
        }

        public Builder setLongLink(Uri longLink) {
            this.longLink = longLink;
            return this;
        }

        // e.g. https://links.example/?link=<deep link>&apn=<package>&amv=<minimum version>
        public DynamicLink buildDynamicLink() {
            Uri.Builder builder = Uri.parse(domainUriPrefix + "/").buildUpon()
                    .appendQueryParameter("link", link.toString());
            if (androidParameters != null) {
                builder.appendQueryParameter("apn", androidParameters.packageName);
                if (androidParameters.minimumVersion != 0) {
                    builder.appendQueryParameter("amv", String.valueOf(androidParameters.minimumVersion));
                }
            }
            return new DynamicLink(builder.build());
        }

        // The short link keeps the long link's domain and prefix path, with a hash of the long
        // link as its last path segment; the preview link is the short one with d=1.
        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri full = longLink != null ? longLink : buildDynamicLink().getUri();
            return Tasks.call(TaskExecutors.MAIN_THREAD, () -> {
                // The short link is made here from a hash of the long link and kept in a map for
                // getDynamicLink, while Firebase asks its server for one; so equal long links
                // always give equal short links.
                String hash = Long.toString(full.toString().hashCode() & 0xffffffffL, 36);
                Uri shortLink = full.buildUpon().clearQuery().fragment(null).appendPath(hash).build();
                FirebaseDynamicLinks.shortened.put(shortLink, full);
                return new ShortDynamicLink(shortLink, shortLink.buildUpon().appendQueryParameter("d", "1").build());
            });
        }
    }

    public static class AndroidParameters {
        final String packageName;
        final int minimumVersion;

        AndroidParameters(String packageName, int minimumVersion) {
            this.packageName = packageName;
            this.minimumVersion = minimumVersion;
        }

        public static class Builder {
            private final String packageName;
            private int minimumVersion;

            public Builder(String packageName) {
                this.packageName = packageName;
            }

            public Builder setMinimumVersion(int minimumVersion) {
                this.minimumVersion = minimumVersion;
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(packageName, minimumVersion);
            }
        }
    }
}
