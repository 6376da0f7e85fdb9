// Stand-in for the Galvera SDK's web screens, each with the server path that its page posts to.
package com.galvera.Galvera.view;

public enum Screen {
    AUTH("/oauth/authorize"), ADD_CONNECTION("/me/connections");

    final String path;

    Screen(String path) {
        this.path = path;
    }
}
