/*
 * Package-private callback with a single method that is handed an ErrorContext.
 */
package com.app.ui;

import com.app.client.license.ErrorContext;

interface Callback {
    void accept(ErrorContext errorContext);
}
