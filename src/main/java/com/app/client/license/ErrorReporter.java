/*
 * Declares how a licence error about a product, given as an ErrorContext, is reported: shown alone
 * or with an ErrorInfo cause, turned into report lines, or paired with an offer to browse the
 * product's pages, whose address and host it also gives.
 */
package com.app.client.license;

import com.app.common.data.ItemNode;
import com.app.ui.ErrorHost;
import com.velrovan.license.ErrorInfo;

import java.util.List;

/**
 * Tells the user about licence errors, and offers the product's pages.
 */
public interface ErrorReporter {
    void showError(ErrorContext context);

    void showErrorWithCause(ErrorContext context, ErrorInfo errorInfo);

    /**
     * Returns a raw List, so the signature gives callers no element type.
     */
    List buildReportLines(ErrorContext context, ItemNode item, long pluginId);

    boolean offerBrowse(ErrorContext context, boolean checkNetwork, boolean productEarlyAccess);

    boolean askWithBrowse(ErrorContext context, boolean productEarlyAccess, boolean checkTraffic);

    void showDialogWithBrowse(ErrorContext context, boolean early, long pluginId, boolean appInactive);

    String getUrl(ErrorContext context, boolean early);

    ErrorHost getHost();
}
