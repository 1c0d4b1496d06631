#!/bin/sh
# Registers follow-url.sh as the desktop's handler of http and https addresses, so the program's
# "open in the external browser" reaches it: a desktop entry under $XDG_DATA_HOME (by default
# ~/.local/share), made the default with gio (Debian's libglib2.0-bin), which writes mimeapps.list
# under $XDG_CONFIG_HOME (by default ~/.config).
here=$(cd "$(dirname "$0")" && pwd)
data=${XDG_DATA_HOME:-$HOME/.local/share}
mkdir -p "$data/applications"
cat >"$data/applications/follow-url.desktop" <<ENTRY
[Desktop Entry]
Type=Application
Name=Follow URL (stand-in browser)
Exec=$here/follow-url.sh %u
MimeType=x-scheme-handler/http;x-scheme-handler/https;
NoDisplay=true
ENTRY
gio mime x-scheme-handler/http follow-url.desktop >/dev/null
gio mime x-scheme-handler/https follow-url.desktop >/dev/null
echo "http and https addresses now open with $here/follow-url.sh"
