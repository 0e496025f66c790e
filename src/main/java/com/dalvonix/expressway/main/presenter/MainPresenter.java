/*
 * Declares an empty presenter contract for the main screen, with no methods.
 */
package com.dalvonix.expressway.main.presenter;

public interface MainPresenter {

}
