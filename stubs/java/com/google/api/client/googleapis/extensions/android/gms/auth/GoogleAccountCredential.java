// Stands in for google-api-client-android's GoogleAccountCredential, the initializer of the
// YouTube client's requests. The OAuth token that Google Play services would give on a device is
// the host's part: it is the account's token that AccountManager holds for the scope, if any.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.util.BackOff;

import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {

    private final Context context;
    private final String scope;
    private String accountName;
    private Account selectedAccount;
    private BackOff backOff;

    private GoogleAccountCredential(Context context, String scope) {
        this.context = context;
        this.scope = scope;
    }

    // A credential for the scopes, asked as one "oauth2:" scope string
    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context, "oauth2:" + String.join(" ", scopes));
    }

    public GoogleAccountCredential setBackOff(BackOff backOff) {
        this.backOff = backOff;
        return this;
    }

    public GoogleAccountCredential setSelectedAccount(Account account) {
        this.selectedAccount = account;
        return this;
    }

    public Account getSelectedAccount() {
        return selectedAccount;
    }

    public GoogleAccountCredential setSelectedAccountName(String accountName) {
        this.accountName = accountName;
        return this;
    }

    // Sends the account's token when there is one, and nothing otherwise
    @Override
    public void initialize(HttpRequest request) {
        String token = selectedAccount == null ? null : AccountManager.get(context).peekAuthToken(selectedAccount, scope);
        if (token != null) {
            request.getHeaders().setAuthorization("Bearer " + token);
        }
    }
}
