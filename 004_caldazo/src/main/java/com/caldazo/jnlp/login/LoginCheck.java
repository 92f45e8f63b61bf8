package com.caldazo.jnlp.login;

public class LoginCheck {
}
