/*
 * Lets a menu expose the QioLinked object it operates on.
 */
package com.galtafen.mod.fabrication;

public interface QioLinkedMenu {

    QioLinked qioTarget();
}
