package com.LanroDor;

/**
 * The screen for writing a new post, opened after a sign-in that came from the posts.
 */
public class NewPost extends CustomAppCompact {
}
