/*
 * Empty class with no members, fields or methods of its own.
 */
package com.zenbetra.afraagpstracker;

public final class AfraaApplication_ComponentTreeDeps {
}
