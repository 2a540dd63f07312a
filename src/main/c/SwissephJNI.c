/* Native side of de.belbenex.astrolib.SwissChart on the Swiss Ephemeris (libswe). */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <string.h>
#include <swephexp.h>

#define NPOINTS 25

/* Swiss Ephemeris body per AW.PLANETS id 0..18; 10, 11 (nodes) and 12 (Lilith) follow the modes */
static const int BODY[] = {SE_SUN, SE_MOON, SE_MERCURY, SE_VENUS, SE_MARS, SE_JUPITER, SE_SATURN, SE_URANUS,
        SE_NEPTUNE, SE_PLUTO, SE_MEAN_NODE, SE_MEAN_NODE, SE_MEAN_APOG, SE_CHIRON, SE_CERES, SE_JUNO, SE_PALLAS,
        SE_PHOLUS, SE_VESTA};
/* Enums.Lilith: Mean, Interpoled, True */
static const int LILITH[] = {SE_MEAN_APOG, SE_INTP_APOG, SE_OSCU_APOG};

/* ephemeris files: <context.getFilesDir()>/ephe, where CopyAssetfiles puts them */
static void setEphePath(JNIEnv *env, jobject self) {
    static char last[AS_MAXCH];
    char path[AS_MAXCH];
    jobject ctx = (*env)->GetObjectField(env, self,
            (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "context", "Landroid/content/Context;"));
    if (ctx == NULL)
        return;
    jobject dir = (*env)->CallObjectMethod(env, ctx,
            (*env)->GetMethodID(env, (*env)->GetObjectClass(env, ctx), "getFilesDir", "()Ljava/io/File;"));
    jstring abs = (*env)->CallObjectMethod(env, dir,
            (*env)->GetMethodID(env, (*env)->GetObjectClass(env, dir), "getAbsolutePath", "()Ljava/lang/String;"));
    const char *s = (*env)->GetStringUTFChars(env, abs, NULL);
    snprintf(path, sizeof path, "%s/ephe", s);
    (*env)->ReleaseStringUTFChars(env, abs, s);
    if (strcmp(path, last) != 0) {
        swe_set_ephe_path(path);
        strcpy(last, path);
    }
}

/* calcModel: SE_SIDM_* id 0..38 = sidereal, anything else (1000) = tropical */
static int32 flags(int calcModel) {
    if (calcModel < 0 || calcModel > SE_SIDM_BABYL_BRITTON)
        return SEFLG_SWIEPH | SEFLG_SPEED;
    swe_set_sid_mode(calcModel, 0, 0);
    return SEFLG_SWIEPH | SEFLG_SPEED | SEFLG_SIDEREAL;
}

/* UT; dates before 1582-10-05 are Julian calendar, as in AWDate */
static double julday(int y, int m, int d, int h, int mi, int s) {
    return swe_julday(y, m, d, h + mi / 60.0 + s / 3600.0, y * 10000 + m * 100 + d < 15821005 ? SE_JUL_CAL : SE_GREG_CAL);
}

/* longitude and speed of AW.PLANETS id 0..18; lunarNode: 0 mean, 1 true */
static void body(int id, double jd, int32 fl, int lilith, int lunarNode, double r[2]) {
    double x[6];
    char serr[AS_MAXCH];
    int ipl = id == 12 ? LILITH[lilith] : (id == 10 || id == 11) && lunarNode ? SE_TRUE_NODE : BODY[id];
    swe_calc_ut(jd, ipl, fl, x, serr);
    r[0] = id == 11 ? swe_degnorm(x[0] + 180) : x[0];
    r[1] = x[3];
}

/* first moment from jd on at which body id reaches longitude target */
static double crossing(int id, double target, double jd, int32 fl) {
    double r[2], prev, d, a, b;
    body(id, jd, fl, 0, 0, r);
    prev = swe_difdeg2n(r[0], target);
    for (int i = 0; i < 366 * 300; i++, jd++, prev = d) {
        body(id, jd + 1, fl, 0, 0, r);
        d = swe_difdeg2n(r[0], target);
        if ((prev < 0) != (d < 0) && fabs(d - prev) < 180) {
            for (a = jd, b = jd + 1; b - a > 1e-7; ) {
                body(id, (a + b) / 2, fl, 0, 0, r);
                if ((swe_difdeg2n(r[0], target) < 0) == (prev < 0))
                    a = (a + b) / 2;
                else
                    b = (a + b) / 2;
            }
            return (a + b) / 2;
        }
    }
    return jd;
}

/* partOfFortune (Enums.GPCalcModes): 0 day/night formula, 1 day formula, 2 night formula;
 * shift (degree/planet arc direction) is added to every longitude */
static jobjectArray chart(JNIEnv *env, int bodyCount, double jd, double jdHouses, double lat, double lon,
        jstring housesystem, double shift, int lilith, int lunarNode, int partOfFortune, int calcModel) {
    double p[NPOINTS][2], cusps[37], ascmc[10], cuspSpeed[37], ascmcSpeed[10];
    char serr[AS_MAXCH];
    int32 fl = flags(calcModel);
    const char *hs = (*env)->GetStringUTFChars(env, housesystem, NULL);
    swe_houses_ex2(jdHouses, fl & SEFLG_SIDEREAL, lat, lon, hs[0], cusps, ascmc, cuspSpeed, ascmcSpeed, serr);
    (*env)->ReleaseStringUTFChars(env, housesystem, hs);

    for (int i = 0; i < 19; i++)
        body(i, jd, fl, lilith, lunarNode, p[i]);
    /* day chart: Sun above the horizon (houses 7..12); day formula AC + Moon - Sun */
    double sign = partOfFortune == 1 || (partOfFortune == 0 && swe_degnorm(p[0][0] - ascmc[SE_ASC]) > 180) ? 1 : -1;
    p[19][0] = swe_degnorm(ascmc[SE_ASC] + sign * (p[1][0] - p[0][0]));
    p[19][1] = ascmcSpeed[SE_ASC] + sign * (p[1][1] - p[0][1]);
    p[20][0] = ascmc[SE_VERTEX];
    p[20][1] = ascmcSpeed[SE_VERTEX];
    p[21][0] = ascmc[SE_ASC];
    p[21][1] = ascmcSpeed[SE_ASC];
    p[22][0] = ascmc[SE_MC];
    p[22][1] = ascmcSpeed[SE_MC];
    p[23][0] = ascmc[SE_MC] + 180;
    p[23][1] = ascmcSpeed[SE_MC];
    p[24][0] = ascmc[SE_ASC] + 180;
    p[24][1] = ascmcSpeed[SE_ASC];

    jobjectArray result = (*env)->NewObjectArray(env, bodyCount, (*env)->FindClass(env, "[D"), NULL);
    for (int i = 0; i < bodyCount - 1 && i < NPOINTS; i++) {
        double row[2] = {swe_degnorm(p[i][0] + shift), p[i][1]};
        jdoubleArray a = (*env)->NewDoubleArray(env, 2);
        (*env)->SetDoubleArrayRegion(env, a, 0, 2, row);
        (*env)->SetObjectArrayElement(env, result, i, a);
    }
    for (int i = 1; i <= 12; i++)
        cusps[i] = swe_degnorm(cusps[i] + shift);
    jdoubleArray h = (*env)->NewDoubleArray(env, 13);
    (*env)->SetDoubleArrayRegion(env, h, 0, 13, cusps);
    (*env)->SetObjectArrayElement(env, result, bodyCount - 1, h);
    return result;
}

/* selectedPayanamsha: direction arc in degrees added to all positions (0 for a radix) */
JNIEXPORT jobjectArray JNICALL Java_de_belbenex_astrolib_SwissChart_calculateChart(JNIEnv *env, jobject self,
        jint bodyCount, jint year, jint month, jint day, jint hour, jint min, jint sec, jdouble lat, jdouble lon,
        jstring housesystem, jdouble selectedPayanamsha, jint version, jint lilith, jint lunarNode,
        jint partOfFortune, jint calcModel) {
    setEphePath(env, self);
    double jd = julday(year, month, day, hour, min, sec);
    return chart(env, bodyCount, jd, jd, lat, lon, housesystem, selectedPayanamsha, lilith, lunarNode, partOfFortune, calcModel);
}

/* selectedPayanamsha: Julian day UT of birth, countryZone: age in years; houses at birth JD + one day per year */
JNIEXPORT jobjectArray JNICALL Java_de_belbenex_astrolib_SwissChart_calculateProgChart(JNIEnv *env, jobject self,
        jint bodyCount, jint year, jint month, jint day, jint hour, jint min, jint sec, jdouble selectedPayanamsha,
        jdouble countryZone, jdouble lat, jdouble lon, jstring housesystem, jint lilith, jint lunarNode,
        jint partOfFortune, jint calcModel) {
    setEphePath(env, self);
    return chart(env, bodyCount, julday(year, month, day, hour, min, sec), selectedPayanamsha + countryZone, lat, lon,
            housesystem, 0, lilith, lunarNode, partOfFortune, calcModel);
}

/* Julian day UT at which the planet reaches longitude birthSun, searched from the given date in solarYear */
JNIEXPORT jintArray JNICALL Java_de_belbenex_astrolib_SwissChart_calculateAspectDateUT(JNIEnv *env, jobject self,
        jdouble birthSun, jint planetId, jint solarYear, jint month, jint day, jint hour, jint min, jint sec,
        jint calcModel) {
    int y, m, d;
    double h;
    swe_revjul(crossing(planetId, birthSun, julday(solarYear, month, day, hour, min, sec), flags(calcModel)) + 0.5 / 86400,
            SE_GREG_CAL, &y, &m, &d, &h);
    jint date[6] = {y, m, d, (int) h, (int) (h * 60) % 60, (int) (h * 3600) % 60};
    jintArray result = (*env)->NewIntArray(env, 6);
    (*env)->SetIntArrayRegion(env, result, 0, 6, date);
    return result;
}

/* Julian day UT of the Sun's return to its longitude at julianDate, near the birthday in solarYear */
JNIEXPORT jdouble JNICALL Java_de_belbenex_astrolib_SwissChart_calculateSolarDateUT(JNIEnv *env, jobject self,
        jint solarYear, jdouble julianDate, jint calcModel) {
    int y, m, d;
    double h, r[2];
    int32 fl = flags(calcModel);
    body(SE_SUN, julianDate, fl, 0, 0, r);
    swe_revjul(julianDate, SE_GREG_CAL, &y, &m, &d, &h);
    return crossing(SE_SUN, r[0], swe_julday(solarYear, m, d, h, SE_GREG_CAL) - 5, fl);
}

/* selectedPayanamsha, ArmsLagna: latitude and longitude of the place (as the callers pass them); returns Sun, AC */
JNIEXPORT jdoubleArray JNICALL Java_de_belbenex_astrolib_SwissChart_calculateNewChart(JNIEnv *env, jobject self,
        jint year, jint month, jint day, jint hour, jint minute, jdouble selectedPayanamsha, jdouble ArmsLagna,
        jstring selectedHouse, jint selectedVersion, jint calcModel) {
    double cusps[37], ascmc[10], r[2];
    const char *hs = (*env)->GetStringUTFChars(env, selectedHouse, NULL);
    double jd = julday(year, month, day, hour, minute, 0);
    int32 fl = flags(calcModel);
    setEphePath(env, self);
    body(SE_SUN, jd, fl, 0, 0, r);
    swe_houses_ex(jd, fl & SEFLG_SIDEREAL, selectedPayanamsha, ArmsLagna, hs[0], cusps, ascmc);
    (*env)->ReleaseStringUTFChars(env, selectedHouse, hs);
    double data[2] = {r[0], ascmc[SE_ASC]};
    jdoubleArray result = (*env)->NewDoubleArray(env, 2);
    (*env)->SetDoubleArrayRegion(env, result, 0, 2, data);
    return result;
}

/* longitude of AW.PLANETS id 0..18 (mean node, mean Lilith) at julianDate UT; mode = calcModel */
JNIEXPORT jdouble JNICALL Java_de_belbenex_astrolib_SwissChart_calculatePlanet(JNIEnv *env, jobject self,
        jint planetId, jdouble julianDate, jint mode) {
    double r[2];
    setEphePath(env, self);
    body(planetId, julianDate, flags(mode), 0, 0, r);
    return r[0];
}
