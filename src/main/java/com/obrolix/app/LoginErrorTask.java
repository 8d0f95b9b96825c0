/*
 * Runnable that reports a login failure: it resets the shared login state, sets the default error
 * result code, then shows the given message.
 */
package com.obrolix.app;

class LoginErrorTask implements Runnable
{


    private final String message;

    LoginErrorTask(String message)
    {
        this.message = message;
    }


    @Override
    public void run()
    {
        LoginActivity.resetLoginState();

        LoginActivity.alertHelper.setResultCode(LoginActivity.DEFAULT_ERROR);
        LoginActivity.alertHelper.showMessage(this.message);
    }
}
