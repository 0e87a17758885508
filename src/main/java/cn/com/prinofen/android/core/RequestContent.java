package cn.com.prinofen.android.core;

/**
 * The work of a {@link Request}: doSomeThing runs on the request's own thread, then onSuccess, or
 * onFailure when doSomeThing threw.
 */
abstract class RequestContent {

	abstract void doSomeThing();

	abstract void onSuccess();

	abstract void onFailure();
}
