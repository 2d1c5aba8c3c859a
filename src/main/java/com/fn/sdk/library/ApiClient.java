/*
 * Wraps HttpClient requests so that each outcome reaches a ResponseCallback: transport errors and
 * response errors both go to onError, timeouts go to onTimeOut, and successful bodies are decoded
 * before onSuccess. get and post choose between raw protobuf bytes and a parsed object. The choice
 * depends on the global FnConfig.DataBindBytes flag and on whether the request URL contains
 * "/v5/". postNoPB and postNoPBSign always parse to an object. The class to parse into is found by
 * reflection on the callback's implemented interface through getInterfaceT, while getDeviceParam
 * separately builds a header map of app, device and location fields read from FnConfig and
 * LocationConfig.
 */
package com.fn.sdk.library;

import com.fn.sdk.common.helper.location.LocationData;
import com.fn.sdk.config.FnConfig;
import com.fn.sdk.config.LocationConfig;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class ApiClient {

    /**
     * Sends a GET and returns at once; results arrive later through the anonymous HttpCallback. A
     * null callback is accepted: the request still goes out, but every outcome is dropped and no
     * parsing is done.
     */
    public static <T> void get(final String url, final ResponseCallback<T> callback) {
        HttpClient.getInstance().get(url, new HttpClient.HttpCallback() {
            @Override
            public void onError(String url, int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(url, errorCode, msg);
                }
            }

            // Response errors are folded into onError with the same signature, so a caller can
            // tell them apart from transport errors only by the code value.
            @Override
            public void onResponseError(String url, int code, String message) {
                if (callback != null) {
                    callback.onError(url, code, message);
                }
            }

            @Override
            public void onSuccess(String resultUrl, HttpData data) {
                try {
                    if (callback != null) {
                        final ResponseParser responseParser = ResponseParser.getInstance();
                        // With DataBindBytes equal to "1", every body is parsed as protobuf and
                        // passed on as bytes, whatever the URL. The flag is read when each
                        // response arrives, so changing it also affects requests already in
                        // flight.
                        if (FnConfig.DataBindBytes.equals("1")) {
                            byte[] pbByte = responseParser.parseProbuf(data.getJsonStr());
                            callback.onSuccess(resultUrl, pbByte, data.getSign());
                        } else {
                            // This url is the request URL captured from get's parameter, not
                            // resultUrl, so a request to a path containing /v5/ takes the byte
                            // path even if the response URL differs.
                            if (url.contains("/v5/")) {
                                byte[] pbByte = responseParser.parseProbuf(data.getJsonStr());
                                callback.onSuccess(resultUrl, pbByte, data.getSign());
                            } else {
                                // Index 0 picks the first implemented interface and its first type
                                // argument, so an anonymous new ResponseCallback<Foo>() {...}
                                // yields Foo.class. If that interface is not parameterized, the
                                // cast throws ClassCastException, which the JSONException catch
                                // below does not handle.
                                Class<?> clz = getInterfaceT(callback, 0);
                                Object obj = responseParser.parseToObject(data.getJsonStr(), clz);
                                // The cast is unchecked because T is erased, so a type mismatch
                                // only shows up where the caller uses the value.
                                callback.onSuccess(resultUrl, (T) obj, data.getSign());
                            }
                        }
                    }
                } catch (JSONException e) {
                    // Only JSONException becomes onError, with code -1 and the exception message;
                    // other runtime exceptions from parsing or from the callback propagate into
                    // HttpClient.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(resultUrl, -1, e.getMessage());
                    }
                }
            }

            @Override
            public void onTimeOut(String url, int errorCode, String msg) {
                if (callback != null) {
                    callback.onTimeOut(url, errorCode, msg);
                }
            }
        });
    }

    /**
     * Returns an empty map when FnConfig.deviceInfo is null; otherwise every header below is set,
     * with each value read at call time, so each call gives a fresh snapshot.
     */
    public static Map<String, String> getDeviceParam() {
        Map<String, String> headerList1 = new HashMap<String, String>();
        final DeviceInfo deviceInfo = FnConfig.deviceInfo;
        if (deviceInfo != null) {
            headerList1.put("App-Name", escapeUnicode(deviceInfo.getAppName()));
            headerList1.put("App-Package", FnConfig.deviceInfo.getAppPackage());
            headerList1.put("App-Version", FnConfig.deviceInfo.getVersionName());
            headerList1.put("App-Version-Code", FnConfig.deviceInfo.getVersionCode());
            headerList1.put("M-Brand", FnConfig.deviceInfo.getmBrand());
            headerList1.put("M-Model", FnConfig.deviceInfo.getmModel());
            headerList1.put("System-Version", FnConfig.deviceInfo.getSystemVersion());
            headerList1.put("Device-Id", FnConfig.deviceInfo.getDeviceId());
            headerList1.put("Sdk-Version", FnConfig.deviceInfo.getSdkVersionName());
            headerList1.put("Imei-Id", FnConfig.deviceInfo.getIMEI());
            // Oaid-Id repeats the value sent as Device-Id, both taken from getDeviceId.
            headerList1.put("Oaid-Id",FnConfig.deviceInfo.getDeviceId());
            headerList1.put("Brand-Identifier", FnConfig.deviceInfo.getAndroidId());
            headerList1.put("Data-Bind-Bytes", FnConfig.DataBindBytes);
            headerList1.put("System-Kernel-Version", FnConfig.deviceInfo.getKernelVersion());
            headerList1.put("os", "android");
            // Ad-Id is always sent as an empty string.
            headerList1.put("Ad-Id", "");
            headerList1.put("mac", FnConfig.deviceInfo.getMac());
            headerList1.put("Client-Ip", NetworkUtils.getIP(FnConfig.config().getApplicationContext()));
            // When no location is available, Point-Lng and Point-Lat are both sent as empty
            // strings rather than left out.
            LocationData location = LocationConfig.getInstance().getLocation();
            headerList1.put("Point-Lng",
                    location != null ? String.valueOf(location.getLongitude()) : "");
            headerList1.put("Point-Lat",
                    location != null ? String.valueOf(location.getLatitude()) : "");
        }
        return headerList1;
    }

    /**
     * Uses the same outcome mapping as get, but sends params as a POST, and its object path uses
     * parseNoPbToObject instead of parseToObject.
     */
    public static <T> void post(final String url, final Map<String, String> params, final ResponseCallback<T> callback) {
        HttpClient.getInstance().post(url, params, new HttpClient.HttpCallback() {
            @Override
            public void onError(String url, int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(url, errorCode, msg);
                }
            }

            @Override
            public void onResponseError(String url, int code, String message) {
                if (callback != null) {
                    callback.onError(url, code, message);
                }
            }

            @Override
            public void onSuccess(String resultUrl, HttpData data) {
                try {
                    if (callback != null) {
                        final ResponseParser responseParser = ResponseParser.getInstance();
                        if (FnConfig.DataBindBytes.equals("1")) {
                            byte[] pbByte = responseParser.parseProbuf(data.getJsonStr());
                            callback.onSuccess(resultUrl, pbByte, data.getSign());
                        } else {
                            if (url.contains("/v5/")) {
                                byte[] pbByte = responseParser.parseProbuf(data.getJsonStr());
                                callback.onSuccess(resultUrl, pbByte, data.getSign());
                            } else {
                                Class<?> clz = getInterfaceT(callback, 0);
                                Object obj = responseParser.parseNoPbToObject(data.getJsonStr(), clz);
                                callback.onSuccess(resultUrl, (T) obj, data.getSign());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(resultUrl, -1, e.getMessage());
                    }
                }
            }

            @Override
            public void onTimeOut(String url, int errorCode, String msg) {
                if (callback != null) {
                    callback.onTimeOut(url, errorCode, msg);
                }
            }
        });
    }

    /**
     * Uses position twice: as the index into the implemented interfaces and as the index into that
     * interface's type arguments. Take position 0 and a callback implementing
     * ResponseCallback<List<Foo>>: the argument List<Foo> is parameterized, so resolveClass
     * descends to its argument 0 and returns Foo.class.
     */
    public static Class<?> getInterfaceT(Object object,int position) {
        Type type = ((ParameterizedType) object.getClass().getGenericInterfaces()[position]).getActualTypeArguments()[position];
        return resolveClass(type,position);
    }
    /**
     * Recurses through nested parameterized types, always taking argument i, until it reaches a
     * Class. A type variable, a wildcard or a generic array type ends in an
     * IllegalArgumentException naming the offending type.
     */
    private static Class<?> resolveClass(Type type, int i) {
        if (type instanceof Class) {
            return (Class) type;
        } else if (type instanceof ParameterizedType) {
            Type[] params = ((ParameterizedType) type).getActualTypeArguments();
            return resolveClass(params[i], i);
        } else {
            String className = type == null ? "null" : type.getClass().getName();
            throw new IllegalArgumentException("Expected a Class, ParameterizedType, but <"
                    + type + "> is of type " + className);
        }
    }

    private static String escapeUnicode(String input) {
        StringBuffer b = new StringBuffer();
        for (int i = 0, length = input.length(); i < length; i++) {
            char c = input.charAt(i);
            if (c > 0x1f && c < 0x7f) {
                b.append(c);
            } else {
                b.append(String.format("\\u%04x", (int) c));
            }
        }
        return b.toString();
    }

    /**
     * Ignores DataBindBytes and the URL and always parses the body to an object with
     * parseToObject. Here onSuccess's own url parameter shadows the request URL, so the response
     * URL is what reaches the callback.
     */
    public static <T> void postNoPB(final String url, final Map<String, String> params, final ResponseCallback<T> callback) {
        HttpClient.getInstance().post(url, params, new HttpClient.HttpCallback() {
            @Override
            public void onError(String url, int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(url, errorCode, msg);
                }
            }

            @Override
            public void onResponseError(String url, int code, String message) {
                if (callback != null) {
                    callback.onError(url, code, message);
                }
            }

            @Override
            public void onSuccess(String url, HttpData data) {
                try {
                    if (callback != null) {
                        final ResponseParser responseParser = ResponseParser.getInstance();
                        Class<?> clz = getInterfaceT(callback, 0);
                        Object obj = responseParser.parseToObject(data.getJsonStr(), clz);
                        callback.onSuccess(url, (T) obj, data.getSign());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(url, -1, e.getMessage());
                    }
                }
            }

            @Override
            public void onTimeOut(String url, int errorCode, String msg) {
                if (callback != null) {
                    callback.onTimeOut(url, errorCode, msg);
                }
            }
        });
    }

    /**
     * Identical to postNoPB, except that the body is parsed with parseNoPbToObject.
     */
    public static <T> void postNoPBSign(final String url, final Map<String, String> params, final ResponseCallback<T> callback) {
        HttpClient.getInstance().post(url, params, new HttpClient.HttpCallback() {
            @Override
            public void onError(String url, int errorCode, String msg) {
                if (callback != null) {
                    callback.onError(url, errorCode, msg);
                }
            }

            @Override
            public void onResponseError(String url, int code, String message) {
                if (callback != null) {
                    callback.onError(url, code, message);
                }
            }

            @Override
            public void onSuccess(String url, HttpData data) {
                try {
                    if (callback != null) {
                        final ResponseParser responseParser = ResponseParser.getInstance();
                        Class<?> clz = getInterfaceT(callback, 0);
                        Object obj = responseParser.parseNoPbToObject(data.getJsonStr(), clz);
                        callback.onSuccess(url, (T) obj, data.getSign());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(url, -1, e.getMessage());
                    }
                }
            }

            @Override
            public void onTimeOut(String url, int errorCode, String msg) {
                if (callback != null) {
                    callback.onTimeOut(url, errorCode, msg);
                }
            }
        });
    }
}
