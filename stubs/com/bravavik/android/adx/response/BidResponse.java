// Stand-in for the Fox ADX SDK's bid response (com.bravavik.android.adx.response.BidResponse), which no registry here serves.
package com.bravavik.android.adx.response;

public class BidResponse {
}
