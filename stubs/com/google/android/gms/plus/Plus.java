// Stand-in for Google+ sign-in (play-services-plus, not served), for play-services-base 8.4.0's
// GoogleApiClient. It answers "not signed in": its client fails to connect with SIGN_IN_REQUIRED
// and no resolution, the account name and the current person are null.
package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.PendingResults;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;
import com.google.android.gms.plus.model.people.Person;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

public final class Plus {

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("Plus.API",
            new Api.zza<SignedOutClient, Api.ApiOptions.NoOptions>() {
                @Override
                public SignedOutClient zza(Context context, Looper looper, zzf settings,
                        Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                        GoogleApiClient.OnConnectionFailedListener listener) {
                    // The context, settings, callbacks and listener are ignored, and only the
                    // looper is kept, which the client posts its failure to.
                    return new SignedOutClient(looper);
                }
            }, new Api.zzc<SignedOutClient>());

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final Account AccountApi = new Account();

    public static final People PeopleApi = new People();

    private Plus() {
    }

    public static final class Account {

        public String getAccountName(GoogleApiClient client) {
            return null;
        }

        /**
         * The body is empty here, whereas the public Plus.AccountApi clears the default account
         * the client signed in with.
         */
        public void clearDefaultAccount(GoogleApiClient client) {
        }

        public PendingResult<Status> revokeAccessAndDisconnect(GoogleApiClient client) {
            return PendingResults.immediatePendingResult(new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
    }

    public static final class People {

        public Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }
    }

    /** The API's client (Api.zzb): each connect reports SIGN_IN_REQUIRED on the client's looper. */
    private static final class SignedOutClient implements Api.zzb {

        private final Handler handler;

        SignedOutClient(Looper looper) {
            handler = new Handler(looper);
        }

        @Override
        public void zza(final GoogleApiClient.zza callbacks) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callbacks.zza(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
                }
            });
        }

        @Override
        public void disconnect() {
            handler.removeCallbacksAndMessages(null);
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public void zza(zzp accountAccessor, Set<Scope> scopes) {
        }

        @Override
        public boolean zzmE() {
            return false;
        }

        @Override
        public boolean zznb() {
            return false;
        }

        @Override
        public Intent zznc() {
            return null;
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        }

        @Override
        public IBinder zzoT() {
            return null;
        }
    }
}
