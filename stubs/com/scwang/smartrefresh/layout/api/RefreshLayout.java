package com.scwang.smartrefresh.layout.api;

/** Stand-in for SmartRefreshLayout 1.x's RefreshLayout (not served here): the layout as its listeners get it. */
public interface RefreshLayout {
}
