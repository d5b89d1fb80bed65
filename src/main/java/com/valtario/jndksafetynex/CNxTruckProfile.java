/*
 * Describes the vehicle as ints: a transport mode, dimensions, weights, a trailer value, a hazmat
 * value and an ADR tunnel category. A new profile is a passenger car with every measure set to 0.
 */
package com.valtario.jndksafetynex;

public class CNxTruckProfile
{
    //Transport mode constants
    public static final int NX_TRANS_MODE_PASSENGER_CAR   = 1;
    public static final int NX_TRANS_MODE_DELIVERY_TRUCK  = 4;

    public int mTranspMode;
    public int mHeight;
    public int mLength;
    public int mWidth;
    public int mWeight;
    public int mWeightAxle;
    public int mTrailer;
    public int mHazmat;
    public int mADRTunnelCat;

    //Constructor
    public CNxTruckProfile()
    {
        mTranspMode   = NX_TRANS_MODE_PASSENGER_CAR;
        mHeight       = 0;
        mLength       = 0;
        mWidth        = 0;
        mWeight       = 0;
        mWeightAxle   = 0;
        // Only the trailer field starts at -1 rather than 0.
        mTrailer      = -1;
        mHazmat       = 0;
        mADRTunnelCat = 0;
    }

};
