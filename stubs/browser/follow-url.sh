#!/bin/sh
# Plays the external browser's part on a machine without one (see README, "Signing in"): follows
# the address the program opens. On the sign-in stand-in's form (/oidc/authorize) it signs in as
# $SIGN_IN_NAME (default tester@example.org; set but empty: a sign-in without a name, which the
# stand-in refuses); curl then follows the redirect back to the program's own callback.
url="$1"
case "$url" in
*/oidc/authorize\?*)
	exec curl -sS -L -o /dev/null -G --data-urlencode "login_name=${SIGN_IN_NAME-tester@example.org}" "$url" ;;
*)
	exec curl -sS -L -o /dev/null "$url" ;;
esac
