// Stand-in for Google+ sign-in's Person (play-services-plus, not served): only the members
// PlusBaseActivity reads. The stand-in Plus.PeopleApi never returns one.
package com.google.android.gms.plus.model.people;

public interface Person {

    String getDisplayName();

    String getId();

    String getUrl();

    Image getImage();

    interface Image {

        String getUrl();
    }
}
