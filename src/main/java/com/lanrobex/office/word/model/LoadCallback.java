/*
 * Callback for a document load: reports an error, cancellation or completion, and supplies a
 * password on request.
 */
package com.lanrobex.office.word.model;

public interface LoadCallback {
    void finishedWithError(Throwable throwable);

    boolean finished();

    void canceled();

    String providePassword();
}
