/*
 * Plain data holder for one channel's Operation 2 reply, with parallel M_ and S_ groups of
 * resolution, frame rate, quality, audio flag and resolution list.
 */
package com.lorrera.data;

/**
 * Encoding settings of one channel (Operation 2). Resolution and quality are 1-based codes.
 */
public class Ke224cDevCodeInfo {
    public int Channel;
    public int M_Video_Resolution;
    public int M_Video_FrameRate;
    public int M_Video_Quality;
    public boolean M_Audio_Enable;
    public int[] M_Resolution_List;
    public int S_Video_Resolution;
    public int S_Video_FrameRate;
    public int S_Video_Quality;
    public boolean S_Audio_Enable;
    public int[] S_Resolution_List;
}
