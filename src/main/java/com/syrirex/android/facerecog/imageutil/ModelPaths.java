/*
 * Fixed absolute paths to the model files and other data kept in one directory at the root of
 * external storage. Every path is built by appending a file name to that directory once, when the
 * class is first loaded. The frame handler uses the directory path to place its log files. toFile
 * wraps any of these strings in a File for callers that need one.
 */
package com.syrirex.android.facerecog.imageutil;

import android.os.Environment;

import java.io.File;

public final class ModelPaths {
    /**
     * Evaluated once, at class initialisation, so a later change to the external storage location
     * does not affect these paths.
     */
    private static final String STORAGE = Environment.getExternalStorageDirectory().getAbsolutePath();
    
    /**
     * Parent directory of every path below; each constant is this path plus a file name.
     */
    public static final String modelDirPath = STORAGE + "/aeye_model";
    public static final String aeyeModel0Path = STORAGE + "/aeye_model/AEyeModel0.dat";
    public static final String aeyeModel1Path = STORAGE + "/aeye_model/AEyeModel1.dat";
    public static final String facePoseModelPath = STORAGE + "/aeye_model/facepose_model.dat";
    public static final String aeyeModel2Path = STORAGE + "/aeye_model/AEyeModel2.dat";
    public static final String aeyeModel3Path = STORAGE + "/aeye_model/AEyeModel3.dat";
    public static final String aeyeModel4Path = STORAGE + "/aeye_model/AEyeModel4.dat";
    public static final String cmpVisModelPath = STORAGE + "/aeye_model/cmp_modelvis.dat";
    public static final String cmpVLightModelPath = STORAGE + "/aeye_model/cmp_vlight_model.dat";
    public static final String faceRepresentVLightModelPath = STORAGE + "/aeye_model/face_represent_vlight_model_v2.xml";
    public static final String faceRepLeftEyeModelPath = STORAGE + "/aeye_model/facerep_leftEye_vlight_model.dat";
    public static final String faceRepMouthModelPath = STORAGE + "/aeye_model/facerep_mouth_vlight_model.dat";
    public static final String faceRepNoseModelPath = STORAGE + "/aeye_model/facerep_nose_vlight_model.dat";
    public static final String faceRepRightEyeModelPath = STORAGE + "/aeye_model/facerep_rightEye_vlight_model.dat";
    public static final String haarFrontalFaceCascadePath = STORAGE + "/aeye_model/haarcascade_frontalface_alt2.xml";
    public static final String landmarkModelPath = STORAGE + "/aeye_model/landmark_model.dat";
    public static final String faceDetectionModelPath = STORAGE + "/aeye_model/aeyefacedetectionmodel.dat";
    public static final String model31NirPath = STORAGE + "/aeye_model/model31_nir.dat";
    public static final String model31lNirPath = STORAGE + "/aeye_model/model31l_nir.dat" ;
    public static final String model60NirPath = STORAGE + "/aeye_model/model60_nir.dat"; 
    public static final String model60lNirPath = STORAGE + "/aeye_model/model60l_nir.dat";
    public static final String visModel3Path = STORAGE+"/aeye_model/AEye_VIS_3.dat";
    public static final String visModel4Path = STORAGE+"/aeye_model/AEye_VIS_4.dat";
    public static final String model0Path = STORAGE+"/aeye_model/0.dat.mp3";
    public static final String postVisModelPath = STORAGE+"/aeye_model/post_modelvis.dat";
	public static final String postVLightModelPath = STORAGE+"/aeye_model/post_vlight_model.dat";

	/**
	 * Only wraps the string; whether the file exists is never checked here.
	 */
	public static File toFile(String path) {
		return new File(path);
	}
}
