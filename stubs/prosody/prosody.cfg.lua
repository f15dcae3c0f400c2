-- Prosody config for the app's chat server (see stubs/servers.sh): VirtualHost "localhost",
-- c2s on 127.0.0.1:5222, plain-password login without TLS, offline messages, no s2s.
-- Runtime files go under $PROSODY_RUN (data, pid, log); servers.sh sets it (default target/prosody).
local run = ENV_PROSODY_RUN or "target/prosody"

run_as_root = true            -- CI runs as root; prosody refuses otherwise
certificates = run .. "/certs"   -- none are needed (no TLS); servers.sh makes the empty dir
pidfile = run .. "/prosody.pid"
data_path = run .. "/data"
log = { { levels = { min = "info" }, to = "file", filename = run .. "/prosody.log" } }

admins = { }
modules_enabled = { "roster", "saslauth", "disco", "offline", "presence", "message", "iq", "ping", "vcard_legacy", "private", "posix" }
modules_disabled = { "s2s", "tls", "http", "bosh", "websocket", "register" }

interfaces = { "127.0.0.1" }
c2s_ports = { 5222 }
c2s_interfaces = { "127.0.0.1" }
s2s_ports = { }
component_ports = { }
http_ports = { }
https_ports = { }
admin_socket = run .. "/prosody.sock"

c2s_require_encryption = false
s2s_require_encryption = false
allow_unencrypted_plain_auth = true
authentication = "internal_plain"
storage = "internal"
allow_registration = false

VirtualHost "localhost"
    ssl = nil
