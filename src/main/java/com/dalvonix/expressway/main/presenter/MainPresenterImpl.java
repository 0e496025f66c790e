/*
 * Implements the main presenter contract without adding any behavior or state.
 */
package com.dalvonix.expressway.main.presenter;

public class MainPresenterImpl implements MainPresenter {
}
