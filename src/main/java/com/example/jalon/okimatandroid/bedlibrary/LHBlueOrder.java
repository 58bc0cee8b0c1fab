/*
 * Static command helpers for the bed control box. Each one sends a single code, or for setClock a
 * byte array, through the shared LHBlueManager. They pass a null context, so the manager must
 * already have been created with a real one. Codes go through writeData, which encodes them for
 * the current control model. Commands are dropped without notice while no send characteristic has
 * been found.
 */
package com.example.jalon.okimatandroid.bedlibrary;

/**
 * 指令集
 */

public class LHBlueOrder {

    /**
     * The motor codes combine as bits: HEAD_OUT 0x01 | FOOT_OUT 0x04 = 0x05 (HEAD_FOOT_UP), and
     * HEAD_IN 0x02 | FOOT_IN 0x08 = 0x0a (HEAD_FOOT_DOWN).
     */
    private static final int STOP_DRIVER = 0x0;
    private static final int HEAD_OUT = 0x01;
    private static final int HEAD_IN = 0x02;
    private static final int FOOT_OUT = 0x04;
    private static final int FOOT_IN = 0x08;
    private static final int HEAD_FOOT_UP = 0x05;
    private static final int HEAD_FOOT_DOWN = 0x0a;
    /**
     * Each store code is its recall code plus 0x10, for example ZEROG 0x21000001 and SET_ZEROG
     * 0x21000011, or MEMORY2 0x21000006 and SET_MEMORY2 0x21000016.
     */
    private static final int STOP_POSITION = 0x21000000;
    private static final int ZEROG = 0x21000001;
    private static final int FLAT = 0x21000002;
    private static final int TV = 0x21000003;
    private static final int MEMORY1 = 0x21000004;
    private static final int MEMORY2 = 0x21000006;
    private static final int SET_ZEROG = 0x21000011;
    private static final int SET_TV = 0x21000013;
    private static final int SET_MEMORY1 = 0x21000014;
    private static final int SET_MEMORY2 = 0x21000016;
    private static final int SET_FLAT = 0x21000012;
    private static final int MEMORY_RESET = -1;

    public static void stopDriver(){

        LHBlueManager.sharedManager(null).writeData(STOP_DRIVER);

    }

    public static void stopPosition(){
        LHBlueManager.sharedManager(null).writeData(STOP_POSITION);
    }

    public static void headOut(){
        LHBlueManager.sharedManager(null).writeData(HEAD_OUT);
    }

    public static void headIn(){
        LHBlueManager.sharedManager(null).writeData(HEAD_IN);
    }

    public static void footOut(){

        LHBlueManager.sharedManager(null).writeData(FOOT_OUT);
    }

    public static void footIn(){

        LHBlueManager.sharedManager(null).writeData(FOOT_IN);
    }

    public static void unionUp(){
        LHBlueManager.sharedManager(null).writeData(HEAD_FOOT_UP);
    }

    public static void unionDown(){
        LHBlueManager.sharedManager(null).writeData(HEAD_FOOT_DOWN);
    }

    public static void zeroG(){
        LHBlueManager.sharedManager(null).writeData(ZEROG);
    }

    public static void flat(){
        LHBlueManager.sharedManager(null).writeData(FLAT);
    }

    public static void tv(){
        LHBlueManager.sharedManager(null).writeData(TV);
    }

    public static void memory1(){
        LHBlueManager.sharedManager(null).writeData(MEMORY1);
    }

    public static void memory2(){
        LHBlueManager.sharedManager(null).writeData(MEMORY2);
    }

    public static void storeZeroG(){
        LHBlueManager.sharedManager(null).writeData(SET_ZEROG);
    }

    public static void storeTv(){
        LHBlueManager.sharedManager(null).writeData(SET_TV);
    }

    public static void storeMemory1(){
        LHBlueManager.sharedManager(null).writeData(SET_MEMORY1);
    }

    public static void storeMemory2(){
        LHBlueManager.sharedManager(null).writeData(SET_MEMORY2);
    }

    public static void storeFlat(){
        LHBlueManager.sharedManager(null).writeData(SET_FLAT);
    }

    /**
     * The wave value is added to the base code, so wave 3 sends 0x10000023. Wave 16 gives
     * 0x10000030, the same code that massageTime(0) sends.
     */
    public static void setMassageWave(int wave) {
        LHBlueManager.sharedManager(null).writeData(0x10000020+wave);
    }



    /**
     * The head value is added to 0x10000010, so head 2 sends 0x10000012.
     */
    public static void setMassageHead(int head) {
        LHBlueManager.sharedManager(null).writeData(0x10000010+head);
    }

    /**
     * The time value is added to 0x10000030, so time 1 sends 0x10000031.
     */
    public static void massageTime(int time) {
        LHBlueManager.sharedManager(null).writeData(0x10000030+time);
    }

    /**
     * Passing 1 sends 0x30000001 and passing 0 sends 0x30000000.
     */
    public static void setLightSwitch(int on) {
        LHBlueManager.sharedManager(null).writeData(0x30000000+on);
    }

    /**
     * The clock bytes go out through writeClockData, so they skip the contrlModel encoding that
     * writeData applies.
     */
    public static  void setClock(int hour,int minute,int runMode,int memory){
        byte[] bs = LHDataParse.getClockData(hour,minute,runMode,memory);
        LHBlueManager.sharedManager(null).writeClockData(bs);
    }

    public static void cancelClock() {

    }

    public static void resetMemory(){
        // Sends -1 through writeData like any other key code.
        LHBlueManager.sharedManager(null).writeData(MEMORY_RESET);
    }
}
