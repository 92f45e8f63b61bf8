package com.caldazo.jnlp.login;

public class LoginException extends java.lang.Exception {
}
