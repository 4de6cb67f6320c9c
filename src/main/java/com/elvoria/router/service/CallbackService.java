package com.elvoria.router.service;

/**
 * Conversion events the game reports (pay, register).
 */
public interface CallbackService {

    void eventPay();

    void eventRegister();
}
