// Stand-in for the Easemob chat SDK's com.easemob.exceptions.EaseMobException: a chat call that failed.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
    public EaseMobException(String message) {
        super(message);
    }
}
