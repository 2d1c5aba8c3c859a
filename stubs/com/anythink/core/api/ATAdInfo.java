// Stand-in for the Anythink SDK's ad info passed to callbacks.
package com.anythink.core.api;

public class ATAdInfo {
}
