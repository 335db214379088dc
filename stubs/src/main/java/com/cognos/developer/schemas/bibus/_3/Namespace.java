/* Stand-in for the IBM Cognos SDK's client (bibus), which can't be had here: only the members this project calls. */
package com.cognos.developer.schemas.bibus._3;

/** An authentication namespace. */
public class Namespace extends BaseClass {
}
