#!/bin/sh
# Installer of version 9.8.0 that the update sample (updateInfo_9.7.0.xml) offers: the program
# downloads it, hands it to the desktop and ends. It installs nothing.
echo "Version 9.8.0: nothing to install."
