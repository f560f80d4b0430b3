package com.velrovan.license.check;

import com.app.common.data.ItemNode;
import com.velrovan.license.StepException;

/**
 * A step that takes a licence from an item, and fails when the item holds none in force.
 */
public interface LicenseSource {
    void apply(ItemNode node) throws StepException;
}
