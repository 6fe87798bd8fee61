package net.sollenix.maya;

/**
 * Constants corresponding to elements of the AndroidManifest.xml file.
 */
public final class Manifest {

  /**
   * Custom permissions declared by the application.
   */
  public static final class permission {
    /**
     * These strings must equal the permission names declared in AndroidManifest.xml exactly.
     */
    public static final String C2D_MESSAGE = "net.sollenix.maya.permission.C2D_MESSAGE";
    public static final String PAYMENT_BROADCAST_PERMISSION = "net.sollenix.maya.PAYMENT_BROADCAST_PERMISSION";
  }
}
