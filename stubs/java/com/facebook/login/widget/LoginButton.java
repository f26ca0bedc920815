/*
 * Stand-in for the Facebook login SDK's LoginButton (facebook-login does not resolve here): a
 * plain Button that takes the read permissions to ask for.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import java.util.ArrayList;
import java.util.List;

public class LoginButton extends Button {
    private final List<String> readPermissions = new ArrayList<String>();

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Only stored; the SDK's button requests these permissions at login.
     */
    public void setReadPermissions(List<String> permissions) {
        readPermissions.clear();
        readPermissions.addAll(permissions);
    }
}
