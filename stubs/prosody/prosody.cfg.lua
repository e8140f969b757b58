-- Config of the local XMPP server (Debian's prosody) the IM code talks to: 127.0.0.1, domain im.example,
-- groups (MUC) on group.im.example. Run from the repo root: prosody -F --config stubs/prosody/prosody.cfg.lua
-- Env: IM_PORT (default 5222), IM_DATA (default stubs/prosody/data, relative to the working directory; it must exist). Accounts: in-band registration is on,
-- and with internal_plain an account is the file <data>/im%2eexample/accounts/<user>.dat holding
-- return { ["password"] = "<password>" }; (what the server stand-in writes when it creates a user).
local data = ENV_IM_DATA or "stubs/prosody/data"

run_as_root = true
certificates = "."
data_path = data
log = { info = "*console" }

interfaces = { "127.0.0.1" }
c2s_ports = { ENV_IM_PORT or 5222 }
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
allow_registration = true
min_seconds_between_registrations = 0

modules_enabled = { "roster", "saslauth", "disco", "private", "register", "ping" }
modules_disabled = { "s2s", "s2s_auth_certs" }

VirtualHost "im.example"

Component "group.im.example" "muc"
	restrict_room_creation = false
	muc_room_default_persistent = true
	muc_room_default_public = false
	max_history_messages = 50
	muc_room_locking = false
