/*
 * Stand-in for libnative_retro_bridge, the JNI bridge of com.pribenia.flix.NativeRetroCore to the
 * retro-game emulator cores, for tests and the local launcher. It runs no emulator: a "core" gives
 * a handle when the core and ROM files exist, plain frames whose colours follow the pressed buttons
 * (with a cursor that the d-pad moves), silent audio, and its state (frame count, cursor) as bytes. The frame size and sample rate come from the first line
 * of the stand-in core file ("STANDIN-CORE system=snes width=256 height=224 rate=32040"), with
 * 256x224 at 32040 Hz otherwise.
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <string.h>
#include <sys/stat.h>
#include <time.h>

#define MAX_CORES 16
#define MAX_PLAYERS 4
#define MAX_BUTTONS 16
#define PAD_BUTTONS 12
#define STATE_MAGIC "SIRETRO1"
#define STATE_SIZE (8 + 8 + 4 + 4)
#define CURSOR 8

typedef struct {
    int used;
    int width, height, rate, players;
    uint32_t buttons[MAX_PLAYERS]; /* bit n set: button n pressed */
    uint64_t frame;
    int cx, cy;                    /* the game's state: a cursor that player 1's d-pad moves */
    uint32_t rom_color;            /* from the ROM bytes, so games look different */
    uint32_t base_color;           /* from the core's system */
    struct timespec last;
} Core;

static Core cores[MAX_CORES];
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

/* Returns the live core for a handle; call with the lock held. */
static Core *core_of(jlong handle) {
    if (handle < 1 || handle > MAX_CORES) return NULL;
    Core *c = &cores[handle - 1];
    return c->used ? c : NULL;
}

static int regular_file(const char *path) {
    struct stat st;
    return path && stat(path, &st) == 0 && S_ISREG(st.st_mode) && st.st_size > 0;
}

static uint32_t fnv(const unsigned char *p, size_t n, uint32_t h) {
    for (size_t i = 0; i < n; i++) { h ^= p[i]; h *= 16777619u; }
    return h;
}

static uint32_t opaque(uint32_t rgb) { return 0xFF000000u | (rgb & 0xFFFFFFu); }

static void read_core(Core *c, const char *path) {
    char line[256] = {0}, system[32] = {0};
    int w = 0, h = 0, r = 0;
    FILE *f = fopen(path, "r");
    c->width = 256; c->height = 224; c->rate = 32040;
    c->base_color = 0xFF202830u;
    if (!f) return;
    if (fgets(line, sizeof line, f) &&
        sscanf(line, "STANDIN-CORE system=%31s width=%d height=%d rate=%d", system, &w, &h, &r) == 4 &&
        w > 0 && h > 0 && w <= 1024 && h <= 1024 && r > 0) {
        c->width = w; c->height = h; c->rate = r;
    }
    fclose(f);
    c->base_color = opaque(fnv((const unsigned char *)system, strlen(system), 2166136261u)) & 0xFF3F3F3Fu;
}

static uint32_t read_rom_color(const char *path) {
    unsigned char buf[4096];
    FILE *f = fopen(path, "rb");
    if (!f) return 0xFF808080u;
    size_t n = fread(buf, 1, sizeof buf, f);
    fclose(f);
    return opaque(fnv(buf, n, 2166136261u) | 0x404040u);
}

JNIEXPORT jlong JNICALL Java_com_pribenia_flix_NativeRetroCore_nativeCreate(
    JNIEnv *env, jobject self, jstring corePath, jstring romPath, jstring saveDir, jstring systemDir,
    jboolean lowMemory, jint players) {
    (void)self; (void)saveDir; (void)systemDir; (void)lowMemory;
    if (!corePath || !romPath) return 0;
    const char *core = (*env)->GetStringUTFChars(env, corePath, NULL);
    const char *rom = (*env)->GetStringUTFChars(env, romPath, NULL);
    jlong handle = 0;
    if (core && rom && regular_file(core) && regular_file(rom)) {
        pthread_mutex_lock(&lock);
        for (int i = 0; i < MAX_CORES; i++) {
            if (cores[i].used) continue;
            Core *c = &cores[i];
            memset(c, 0, sizeof *c);
            read_core(c, core);
            c->rom_color = read_rom_color(rom);
            c->players = players < 1 ? 1 : players > MAX_PLAYERS ? MAX_PLAYERS : players;
            c->cx = (c->width - CURSOR) / 2;
            c->cy = (c->height - CURSOR) / 2;
            c->used = 1;
            handle = i + 1;
            break;
        }
        pthread_mutex_unlock(&lock);
    }
    if (core) (*env)->ReleaseStringUTFChars(env, corePath, core);
    if (rom) (*env)->ReleaseStringUTFChars(env, romPath, rom);
    return handle;
}

/* Waits out the rest of a 1/60 s frame, as a core running in real time would take. */
static void pace(struct timespec *last) {
    struct timespec now;
    clock_gettime(CLOCK_MONOTONIC, &now);
    long long elapsed = (now.tv_sec - last->tv_sec) * 1000000000LL + (now.tv_nsec - last->tv_nsec);
    long long frame = 1000000000LL / 60;
    if (last->tv_sec != 0 && elapsed >= 0 && elapsed < frame) {
        struct timespec wait = {0, (long)(frame - elapsed)};
        nanosleep(&wait, NULL);
        clock_gettime(CLOCK_MONOTONIC, &now);
    }
    *last = now;
}

/*
 * Fills pixels (ARGB, row-major, width x height) with the frame: a band in the ROM's colour on top,
 * a background whose colour depends on every player's pressed buttons (the system's colour when
 * none is pressed), a white 8x8 cursor that player 1's d-pad (buttons 0-3: up, down, left, right)
 * moves 2 pixels a frame, and a row of 12 cells for player 1's pad buttons 0-11, white when
 * pressed. Returns 1 when a frame was produced, 0 for an unknown handle.
 */
JNIEXPORT jint JNICALL Java_com_pribenia_flix_NativeRetroCore_nativeRunFrame(
    JNIEnv *env, jobject self, jlong handle, jintArray pixels, jint width, jint height) {
    (void)self;
    struct timespec last;
    uint32_t buttons[MAX_PLAYERS], rom_color, base_color;
    int cx, cy;
    pthread_mutex_lock(&lock);
    Core *c = core_of(handle);
    if (!c) { pthread_mutex_unlock(&lock); return 0; }
    c->frame++;
    {
        int top = c->height / 8, bottom = c->height - c->height / 6 - CURSOR;
        uint32_t b = c->buttons[0];
        c->cy += ((b >> 1 & 1) - (b & 1)) * 2;
        c->cx += ((b >> 3 & 1) - (b >> 2 & 1)) * 2;
        if (c->cx < 0) c->cx = 0;
        if (c->cx > c->width - CURSOR) c->cx = c->width - CURSOR;
        if (c->cy < top) c->cy = top;
        if (c->cy > bottom) c->cy = bottom;
    }
    cx = c->cx; cy = c->cy;
    memcpy(buttons, c->buttons, sizeof buttons);
    rom_color = c->rom_color; base_color = c->base_color;
    last = c->last;
    pthread_mutex_unlock(&lock);

    if (pixels && width > 0 && height > 0) {
        jsize len = (*env)->GetArrayLength(env, pixels);
        jint *px = (*env)->GetIntArrayElements(env, pixels, NULL);
        if (px) {
            uint32_t any = buttons[0] | buttons[1] << 1 | buttons[2] << 2 | buttons[3] << 3;
            uint32_t bg = base_color;
            if (any) bg = opaque(fnv((const unsigned char *)buttons, sizeof buttons, 2166136261u));
            int band = height / 8, cells_top = height - height / 6, cell_w = width / PAD_BUTTONS;
            for (jint y = 0; y < height; y++) {
                for (jint x = 0; x < width; x++) {
                    long long i = (long long)y * width + x;
                    if (i >= len) break;
                    uint32_t color = bg;
                    if (y < band) color = rom_color;
                    else if (x >= cx && x < cx + CURSOR && y >= cy && y < cy + CURSOR) color = 0xFFFFFFFFu;
                    else if (y >= cells_top && cell_w > 0) {
                        int b = x / cell_w;
                        int border = (x % cell_w == 0) || y == cells_top;
                        if (b < PAD_BUTTONS)
                            color = border ? 0xFF000000u : (buttons[0] >> b & 1) ? 0xFFFFFFFFu : 0xFF303030u;
                    }
                    px[i] = (jint)color;
                }
            }
            (*env)->ReleaseIntArrayElements(env, pixels, px, 0);
        }
    }

    pace(&last);
    pthread_mutex_lock(&lock);
    if ((c = core_of(handle)) != NULL) c->last = last;
    pthread_mutex_unlock(&lock);
    return 1;
}

static void set_button(jlong handle, jint player, jint button, jboolean pressed) {
    pthread_mutex_lock(&lock);
    Core *c = core_of(handle);
    if (c && player >= 0 && player < c->players && button >= 0 && button < MAX_BUTTONS) {
        if (pressed) c->buttons[player] |= 1u << button;
        else c->buttons[player] &= ~(1u << button);
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_pribenia_flix_NativeRetroCore_nativeSetButton(
    JNIEnv *env, jobject self, jlong handle, jint button, jboolean pressed) {
    (void)env; (void)self;
    set_button(handle, 0, button, pressed);
}

JNIEXPORT void JNICALL Java_com_pribenia_flix_NativeRetroCore_nativeSetButtonForPlayer(
    JNIEnv *env, jobject self, jlong handle, jint player, jint button, jboolean pressed) {
    (void)env; (void)self;
    set_button(handle, player, button, pressed);
}

/* Like a console reset: the game restarts (frame count 0, cursor centred); held buttons stay held. */
JNIEXPORT void JNICALL Java_com_pribenia_flix_NativeRetroCore_nativeReset(JNIEnv *env, jobject self, jlong handle) {
    (void)env; (void)self;
    pthread_mutex_lock(&lock);
    Core *c = core_of(handle);
    if (c) {
        c->frame = 0;
        c->cx = (c->width - CURSOR) / 2;
        c->cy = (c->height - CURSOR) / 2;
    }
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL Java_com_pribenia_flix_NativeRetroCore_nativeDestroy(JNIEnv *env, jobject self, jlong handle) {
    (void)env; (void)self;
    pthread_mutex_lock(&lock);
    Core *c = core_of(handle);
    if (c) memset(c, 0, sizeof *c);
    pthread_mutex_unlock(&lock);
}

static jint field(jlong handle, int which) {
    jint v = 0;
    pthread_mutex_lock(&lock);
    Core *c = core_of(handle);
    if (c) v = which == 0 ? c->width : which == 1 ? c->height : c->rate;
    pthread_mutex_unlock(&lock);
    return v;
}

JNIEXPORT jint JNICALL Java_com_pribenia_flix_NativeRetroCore_nativeGetFrameWidth(JNIEnv *env, jobject self, jlong handle) {
    (void)env; (void)self;
    return field(handle, 0);
}

JNIEXPORT jint JNICALL Java_com_pribenia_flix_NativeRetroCore_nativeGetFrameHeight(JNIEnv *env, jobject self, jlong handle) {
    (void)env; (void)self;
    return field(handle, 1);
}

JNIEXPORT jint JNICALL Java_com_pribenia_flix_NativeRetroCore_nativeGetSampleRate(JNIEnv *env, jobject self, jlong handle) {
    (void)env; (void)self;
    return field(handle, 2);
}

/*
 * Writes one frame of silence as interleaved stereo 16-bit samples (rate / 60 frames, two samples
 * each), at most maxSamples and the array's length; returns the number of samples (shorts) written.
 */
JNIEXPORT jint JNICALL Java_com_pribenia_flix_NativeRetroCore_nativeReadAudio(
    JNIEnv *env, jobject self, jlong handle, jshortArray out, jint maxSamples) {
    (void)self;
    jint rate = field(handle, 2);
    if (rate <= 0 || !out || maxSamples <= 0) return 0;
    jint n = rate / 60 * 2;
    jsize len = (*env)->GetArrayLength(env, out);
    if (n > maxSamples) n = maxSamples;
    if (n > len) n = len;
    n &= ~1;
    if (n <= 0) return 0;
    jshort zeros[4096];
    memset(zeros, 0, sizeof zeros);
    for (jint done = 0; done < n;) {
        jint chunk = n - done > 4096 ? 4096 : n - done;
        (*env)->SetShortArrayRegion(env, out, done, chunk, zeros);
        done += chunk;
    }
    return n;
}

static void put32(unsigned char *p, uint32_t v) { p[0] = v >> 24; p[1] = v >> 16; p[2] = v >> 8; p[3] = v; }
static uint32_t get32(const unsigned char *p) { return (uint32_t)p[0] << 24 | (uint32_t)p[1] << 16 | (uint32_t)p[2] << 8 | p[3]; }

/* State: "SIRETRO1", the frame count (8 bytes), the cursor's x and y (4 bytes each), big-endian. */
JNIEXPORT jbyteArray JNICALL Java_com_pribenia_flix_NativeRetroCore_nativeSerialize(JNIEnv *env, jobject self, jlong handle) {
    (void)self;
    unsigned char state[STATE_SIZE];
    pthread_mutex_lock(&lock);
    Core *c = core_of(handle);
    if (!c) { pthread_mutex_unlock(&lock); return NULL; }
    memcpy(state, STATE_MAGIC, 8);
    put32(state + 8, (uint32_t)(c->frame >> 32));
    put32(state + 12, (uint32_t)c->frame);
    put32(state + 16, (uint32_t)c->cx);
    put32(state + 20, (uint32_t)c->cy);
    pthread_mutex_unlock(&lock);
    jbyteArray arr = (*env)->NewByteArray(env, STATE_SIZE);
    if (arr) (*env)->SetByteArrayRegion(env, arr, 0, STATE_SIZE, (const jbyte *)state);
    return arr;
}

JNIEXPORT jboolean JNICALL Java_com_pribenia_flix_NativeRetroCore_nativeUnserialize(
    JNIEnv *env, jobject self, jlong handle, jbyteArray stateArr) {
    (void)self;
    unsigned char state[STATE_SIZE];
    if (!stateArr || (*env)->GetArrayLength(env, stateArr) != STATE_SIZE) return JNI_FALSE;
    (*env)->GetByteArrayRegion(env, stateArr, 0, STATE_SIZE, (jbyte *)state);
    if (memcmp(state, STATE_MAGIC, 8) != 0) return JNI_FALSE;
    int x = (int)get32(state + 16), y = (int)get32(state + 20);
    jboolean ok = JNI_FALSE;
    pthread_mutex_lock(&lock);
    Core *c = core_of(handle);
    if (c && x >= 0 && x <= c->width - CURSOR && y >= 0 && y <= c->height - CURSOR) {
        c->frame = (uint64_t)get32(state + 8) << 32 | get32(state + 12);
        c->cx = x;
        c->cy = y;
        ok = JNI_TRUE;
    }
    pthread_mutex_unlock(&lock);
    return ok;
}
