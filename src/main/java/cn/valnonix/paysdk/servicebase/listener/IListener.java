/*
 * Groups the callback interfaces that other SDK code implements to receive activity results,
 * lifecycle events, dialog and menu actions, account and user-info changes, payment dialog
 * requests and icon loading. Nearly every method has an empty default body, so an implementer
 * overrides only the events it needs. OnQuickRegisterListener and OnUnreadCountChangeListener each
 * have a single abstract method and can be written as lambdas. OnShowMainDialogListener needs both
 * show and hide implemented.
 */
package cn.valnonix.paysdk.servicebase.listener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;

import cn.valnonix.paysdk.servicebase.bean.CouponBean;
import cn.valnonix.paysdk.servicebase.bean.SubscribeBean;
import cn.galsavo.core.handler.ConfirmDialogCallback;
import cn.galsavo.core.handler.PayDialogCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public interface IListener {

    /**
     * The three overloads do not forward to each other, so an implementer must override the one
     * the caller actually invokes. A bare null as the third argument matches both the Intent and
     * the HashMap overload and does not compile without a cast.
     */
    interface OnActivityResultListener {
        default void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        default void onActivityResult(int requestCode, int resultCode, HashMap<String, Object> reason) {
        }

        default void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }
    }

    interface OnLifecycleListener {
        /**
         * 生命周期触发监听
         * */
        default void onCreate(Activity activity) {
        }

        default void onResume(Activity activity) {
        }

        default void onStart(Activity activity) {
        }

        default void onRestart(Activity activity) {
        }

        default void onPause(Activity activity) {
        }

        default void onStop(Activity activity) {
        }

        default void onDestroy(Activity activity) {
        }

        default void onBackPressed(Activity activity) {
        }

        /**
         * Unlike the other hooks here, this one and onRequestPermissionsResult receive no
         * Activity, so an implementation that needs one must keep it from an earlier callback.
         */
        default void onConfigurationChanged(Configuration newConfig) {
        }

        default void onNewIntent(Activity activity, Intent intent) {
        }

        default void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    /**
     * These overloads differ only in parameter types, onItemClick(int, String) against
     * onItemClick(String, String) and onSuccess(int, boolean) against onSuccess(boolean).
     * Overriding one does not catch calls to the other.
     */
    interface OnOperatorListener {

        default void onItemClick(int position, String desc) {
        }

        default void onItemClick(String url, String money) {
        }

        default void onDataSuccess(String data, int count) {
        }

        default void onSuccess(int type, boolean isSuccess) {
        }

        default void onSuccess(boolean isSuccess) {
        }

        default void onFailure(boolean isSuccess) {
        }
    }

    /**
     * Its only method is abstract, so the interface can be supplied as a lambda.
     */
    interface OnQuickRegisterListener{
        void onQuickRegister(boolean success,String data);
    }

    /**
     * Both methods are abstract, so an implementation must supply show and hide and cannot be a
     * lambda.
     */
    interface OnShowMainDialogListener {
        void show();

        void hide();
    }

    interface OnDialogListener {

        default void showView() {
        }

        default void hideView() {
        }
    }

    interface OnMainListener {

        default void onMenuClick(int position, String menuName) {
        }

        default void onFunctionClick(int position, String menuName) {
        }

        default void onFastClick(int position, String menuName) {
        }
    }

    interface OnCreateAccountListener {
        default void onSuccess(String name) {
        }
    }

    interface OnInputListener {

        default void onConfirm(String dataStr) {
        }

        default void onCancel(String data) {
        }
    }

    interface OnOperatorTipListener {

        default void confirm(String data) {
        }

        default void cancel(String data) {
        }
    }


    interface OnUnreadCountChangeListener {
        void change(int unreadCount);
    }

    interface OnUserInfoChangeListener {
        default void onAvatarModify(boolean isSuccess, String avatar) {
        }

        default void onNicknameModify(boolean isSuccess, String nickname) {
        }

        default void onGenderModify(boolean isSuccess, String desc) {
        }
    }

    interface OnPayDialogListener{
        /**
         * The default bodies never touch the passed-in callbacks. Any result reported through
         * PayDialogCallback or ConfirmDialogCallback has to come from an overriding
         * implementation.
         */
        default void showBoxPayDialog(SubscribeBean subscribeBean, List<CouponBean> coupons, float game_discount,PayDialogCallback mPayDialogCallback){
        }
        default void confirmDialog(float count,int type,ConfirmDialogCallback mConfirmDialogCallback){

        }
        default void startWXH5Pay(Context context,String url,String myOutTradeNo){}
        default void downloadGameBoxClient(Context context,String myOutTradeNo){}

    }

    interface OnSwitchButtonListener {

        default void onIconLoadFinish(boolean isSuccess, Map<String, Bitmap> map) {
        }
    }

    interface OnPayTypeListener {

        default void onPayClicked(int payType) {
        }
    }
}
