// Stand-in for DSBridge-Android's wendu.dsbridge.CompletionHandler (no registry here serves the library).
package wendu.dsbridge;

public interface CompletionHandler<T> {
    void complete(T retValue);

    void complete();

    void setProgressData(T value);
}
