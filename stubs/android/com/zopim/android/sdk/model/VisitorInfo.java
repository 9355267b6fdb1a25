// Stand-in for the Zopim chat SDK's VisitorInfo (help-desk chat): the visitor's name, email and
// phone number.
package com.zopim.android.sdk.model;

public class VisitorInfo {

    private final String name;
    private final String email;
    private final String phoneNumber;

    private VisitorInfo(Builder builder) {
        this.name = builder.name;
        this.email = builder.email;
        this.phoneNumber = builder.phoneNumber;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public static class Builder {
        private String name = "";
        private String email = "";
        private String phoneNumber = "";

        public Builder name(String name) {
            this.name = name == null ? "" : name;
            return this;
        }

        public Builder email(String email) {
            this.email = email == null ? "" : email;
            return this;
        }

        public Builder phoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber == null ? "" : phoneNumber;
            return this;
        }

        public VisitorInfo build() {
            return new VisitorInfo(this);
        }
    }
}
