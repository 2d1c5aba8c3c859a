// Stand-in for the Oneway SDK's error kind passed to error callbacks.
package mobi.oneway.export.enums;

public class OnewaySdkError {
}
