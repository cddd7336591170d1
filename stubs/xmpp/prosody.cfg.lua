-- Stand-in for the app's chat server (a patched Openfire with its plugins, which can't be had):
-- Debian's prosody with this configuration. One virtual host, the domain that
-- XmppConnectionHelper uses (localhost), on 127.0.0.1:5222 without TLS; the MUC component
-- conference.localhost with its message archive; in-band registration; roster, vCard and offline
-- messages; the customer service account in every roster (groups.txt). mod_team (beside this
-- file) does what only the app's server did. The data directory
-- is TEAM_XMPP_DATA (stubs/servers and the tests put it under target/); it runs from the
-- project's root (an absolute path to this file), as root where the machine needs it:
--     TEAM_XMPP_DATA=<dir> prosody -F --config $PWD/stubs/xmpp/prosody.cfg.lua
run_as_root = true
data_path = ENV_TEAM_XMPP_DATA
certificates = ENV_TEAM_XMPP_DATA
pidfile = ENV_TEAM_XMPP_DATA .. "/prosody.pid"
plugin_paths = { CFG_CONFIGDIR }
log = { info = ENV_TEAM_XMPP_DATA .. "/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
s2s_ports = { }
http_ports = { 5280 }
http_interfaces = { "127.0.0.1" }
https_ports = { }
http_default_host = "localhost"
authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
allow_registration = true
min_seconds_between_registrations = 0
additional_registration_fields = { "name" }
modules_enabled = { "roster", "saslauth", "disco", "register", "vcard", "offline", "ping", "http", "groups", "team" }
groups_file = "groups.txt"

VirtualHost "localhost"

Component "conference.localhost" "muc"
	modules_enabled = { "muc_mam", "team" }
	muc_room_default_public = true
