// Stand-in for Google+ sign-in's profile, which is not served here.
package com.google.android.gms.plus.model.people;

public interface Person {
}
