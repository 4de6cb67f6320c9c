/*
 * Implements the router's CallbackService by passing pay and register events straight to
 * JCCallback's static methods.
 */
package com.elvoria.callback.router.service;

import com.elvoria.callback.JCCallback;
import com.elvoria.router.service.CallbackService;

@SuppressWarnings("all")
public class CallbackServiceImpl implements CallbackService {

    @Override
    public void eventPay() {
        JCCallback.eventPay();
    }

    @Override
    public void eventRegister() {
        JCCallback.eventRegister();
    }
}
