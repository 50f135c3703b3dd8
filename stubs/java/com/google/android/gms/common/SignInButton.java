// Stand-in for the Google Play services sign-in button: a plain Button reading "Sign in", inflatable from layouts.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class SignInButton extends Button {

	public SignInButton(Context context) {
		super(context);
		setText("Sign in");
	}

	public SignInButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Sign in");
	}
}
