/*
 * Collects int constants and two String constants as fields of a package-private interface, so
 * code in this package can read them by name or inherit them by implementing it. Every field here
 * is implicitly public, static and final. Several names share a value, such as O and goto_ both
 * being 1, so a value alone does not identify a constant.
 */
package com.baidu.location;

import android.os.Environment;

interface an {
	
	static final int A = 41;
	static final int B = 81;
	static final int C = 56;
	static final int D = 54;
	static final int E = 55;
	static final int F = 51;
	static final int G = 53;
	static final int H = 13;
	static final int I = 12000;
	static final int J = 22;
	static final int K = 65;
	static final int M = 207;
	static final int N = 21;
	static final int O = 1;
	static final int P = 61;
	static final int Q = 64;
	static final int R = 2048;
	static final int S = 205;
	static final int T = 11;
	static final int b = 12;
	static final int byte_ = 2;
	static final int c_2 = 14;
	static final int case_ = 111;
	static final int char_ = 208;
	static final int d_3 = 202;
	static final int e = 24;
	static final int else_ = 92;
	static final int f_2 = 204;
	static final int g_2 = 0;
	static final int goto_ = 1;
	static final int h_2 = 42;
	static final int i_2 = 52;
	static final int j = 110;
	static final int k = 31;
	static final String l_2 = "baidu_location_service";
	static final int long_ = 43;
	static final int m_2 = 206;
	static final int n_2 = 3;
	static final int new_ = 203;
	static final int o_2 = 101;
	static final int p_2 = 57;
	static final int q_2 = 28;
	static final int r_2 = 23;
	static final int s_2 = 27;
	static final int t_2 = 15;
	static final int try_ = 25;
	static final int u_2 = 4;
	static final int v = 63;
	static final int void_ = 26;
	static final int w = 201;
	static final int x_1401 = 62;
	static final int y_2 = 91;
	static final int z_2 = 71;
	/**
	 * Computed once, when the interface is first initialized, from the external storage root at
	 * that moment. Later changes to that root are not reflected.
	 */
	static final String L = Environment.getExternalStorageDirectory().getPath() + "/baidu/tempdata";

}
