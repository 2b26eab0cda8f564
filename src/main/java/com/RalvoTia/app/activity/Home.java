package com.RalvoTia.app.activity;

/**
 * The home screen that GridViewFragment's first tile opens: the same screen as MainActivity.
 */
public class Home extends MainActivity {
}
