/*
 * Exposes the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package org.welvelio.appatrika;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "org.welvelio.appatrika.permission.C2D_MESSAGE";
    }
}
