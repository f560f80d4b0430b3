package com.velrovan.license;

/**
 * Is handed each scalar value of a document, with the name of its field (null inside an array).
 */
interface JsonHandler {
    /**
     * @return the parse's result once this value settles it, which ends the parse; null to read on
     */
    Object handle(String name, String text);
}
