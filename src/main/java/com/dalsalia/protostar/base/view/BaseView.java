package com.dalsalia.protostar.base.view;

/**
 * Marker for the views that a BasePresenter reports to.
 */
public interface BaseView {
}
