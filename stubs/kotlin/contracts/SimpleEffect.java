// Stand-in for kotlin-stdlib's kotlin.contracts.SimpleEffect, which the tree's copies of kotlin.contracts extend.
package kotlin.contracts;

public interface SimpleEffect {
}
