// Stand-in for Google+ sign-in, which is not served here: nobody is signed in, so there is no
// current person and no account name.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    public static class People {
        public Person getCurrentPerson(GoogleApiClient client) {
            return null;
        }
    }

    public static class Account {
        public String getAccountName(GoogleApiClient client) {
            return null;
        }
    }
}
