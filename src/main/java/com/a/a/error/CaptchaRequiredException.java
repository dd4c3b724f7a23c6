package com.a.a.error;

/**
 * Captcha Required exception.
 * 
 */
public final class CaptchaRequiredException extends ServiceException {
    /**
     * Create a new instance of ServiceException.
     */
    public CaptchaRequiredException() {
        // Fixed message paired with CAPTCHA_REQUIRED so handlers can match on the code.
        super("Captcha required", ErrorConstants.CAPTCHA_REQUIRED);
    }
}
