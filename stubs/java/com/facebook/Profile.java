// Stands in for the Facebook SDK's Profile: the signed-in stand-in account's names.
package com.facebook;

public class Profile {
    private static Profile current;
    private final String firstName;
    private final String name;

    public Profile(String firstName, String name) {
        this.firstName = firstName;
        this.name = name;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    public static void setCurrentProfile(Profile profile) {
        current = profile;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getName() {
        return name;
    }
}
