#!/bin/bash
# Start-up test (after `mvn -B verify`): starts ./run.sh under Xvfb with a fresh user home, waits
# until start-up has run all its phases and the main window is up, closes the main window like a
# window manager does (WM_DELETE_WINDOW) and checks that the program ends. Exit 0 = passed.
# Needs the packages of the README's "Start" section and x11-utils (xwininfo).
set -u
cd "$(dirname "$0")/.."
if [ -z "${DISPLAY:-}" ]; then exec xvfb-run -a -s "-screen 0 1280x900x24" "$0" "$@"; fi
T=$(mktemp -d); LOG=$T/run.log
# German user language: on a very first start with another language the program asks for it first.
JAVA_OPTS="-Duser.home=$T -Duser.language=de" setsid ./run.sh >"$LOG" 2>&1 & APP=$!
fail() { echo "start-check: FAILED: $1 (log: $LOG)"; kill -- -$APP 2>/dev/null; exit 1; }
# Logged at the end of start-up's phase 6, which RCPViewMediator runs once the workbench's main window is there.
for i in $(seq 1 ${START_TIMEOUT:-150}); do
  grep -q "Application initialized and ready to serve" "$LOG" && break
  kill -0 $APP 2>/dev/null || fail "program ended during start-up"
  sleep 1; [ $i = ${START_TIMEOUT:-150} ] && fail "start-up did not finish"
done
WIN=$(xwininfo -root -tree | awk '/^ *0x[0-9a-f]+ "ihklernenmobil .*": \("ihklernenmobil"/ {print $1; exit}')
[ -n "$WIN" ] || fail "no main window"
grep -E "^[0-9:.]+ +(\[[^]]*\] )?(ERROR|FATAL)|^!MESSAGE" "$LOG" | sed 's/^/start-check: logged: /'
python3 - "$WIN" <<'EOF'
import ctypes, sys
x = ctypes.cdll.LoadLibrary("libX11.so.6")
x.XOpenDisplay.restype = ctypes.c_void_p
x.XInternAtom.restype = ctypes.c_ulong
x.XInternAtom.argtypes = [ctypes.c_void_p, ctypes.c_char_p, ctypes.c_int]
class CM(ctypes.Structure):
    _fields_ = [("type", ctypes.c_int), ("serial", ctypes.c_ulong), ("send_event", ctypes.c_int),
                ("display", ctypes.c_void_p), ("window", ctypes.c_ulong), ("message_type", ctypes.c_ulong),
                ("format", ctypes.c_int), ("l", ctypes.c_long * 5)]
class EV(ctypes.Union):
    _fields_ = [("xclient", CM), ("pad", ctypes.c_long * 24)]
d = x.XOpenDisplay(None)
ev = EV(); ev.xclient.type = 33; ev.xclient.window = int(sys.argv[1], 0); ev.xclient.format = 32
ev.xclient.message_type = x.XInternAtom(d, b"WM_PROTOCOLS", 0)
ev.xclient.l[0] = x.XInternAtom(d, b"WM_DELETE_WINDOW", 0)
x.XSendEvent.argtypes = [ctypes.c_void_p, ctypes.c_ulong, ctypes.c_int, ctypes.c_long, ctypes.POINTER(EV)]
x.XSendEvent(d, ev.xclient.window, 0, 0, ctypes.byref(ev)); x.XFlush(ctypes.c_void_p(d))
EOF
for i in $(seq 1 30); do
  kill -0 $APP 2>/dev/null || { echo "start-check: passed (main window $WIN up, program ended ${i}s after closing it)"; rm -rf "$T"; exit 0; }
  sleep 1
done
fail "program still running 30s after its main window was closed"
