-- Stand-in for what only the app's own chat server (a patched Openfire with its plugins) did, on
-- prosody; loaded on the virtual host and on the MUC component:
-- * each room gets a number, its roomID (the app's group number), kept in the room's data;
-- * the Openfire room settings that the app's configuration form answers;
-- * a user who joins a room becomes its member under his nick (persistent membership), and the
--   room's disco#info tells its number, subject and owner;
-- * group messages carry the properties (Jive) friendUserId, the sender's user name, and logTime,
--   when the room got it (ms);
-- * a room's notices: its messages marked as notices, and those the backend sets or deletes
--   (POST http://127.0.0.1:5280/team/notice);
-- * the team:iq:* queries of the app's yiqi/packet2: group search, leave group, pending friend
--   requests, a room's messages before a time that the member missed while out of the room or
--   sent himself (from the room's archive; a join brings no history);
-- * a user's registration while logged in keeps his new name;
-- * GET http://127.0.0.1:5280/team/room?jid=...|id=... answers a room, its members and nicks as
--   JSON, /team/roster?user=... a user's contacts, /team/rooms all rooms, /team/nick?user=... a
--   user's name: the backend stand-in reads them from here. A dissolved room (prosody keeps its
--   tombstone) is no room.
local st = require "util.stanza";
local json = require "util.json";
local formdecode = require "util.http".formdecode;
local jid = require "util.jid";
local jid_bare, jid_node, jid_resource, jid_prep = jid.bare, jid.node, jid.resource, jid.prep;

local muc_host = module:get_host_type() == "component" and module.host or "conference." .. module.host;
local function muc()
	return prosody.hosts[muc_host].modules.muc;
end

-- a room's notices (group messages marked 1 in their second field, or set so by the app's server
-- path), oldest first, kept with the room
local function add_notice(room, user, body)
	room._data.notices = room._data.notices or {};
	table.insert(room._data.notices, { sender = user, body = body, logTime = math.floor(require "util.time".now() * 1000),
		nickname = room:get_affiliation_data(user, "reserved_nickname") or jid_node(user) });
	room:save(true);
end

if module:get_host_type() == "component" then
	-- a room's number begins with its creator's user name (the app tells its own rooms so)
	local ids = module:open_store("team_rooms");
	module:hook("muc-room-pre-create", function(event)
		local last = ids:get("last") or { n = 0 };
		last.n = last.n + 1;
		ids:set("last", last);
		event.room._data.roomid = jid_node(event.stanza.attr.from) .. string.format("%03d", last.n);
	end, -10);

	-- the room's number, subject and owners in its disco#info, where the app finds its rooms, and
	-- for the asking member the messages since he last left
	local archive = module:open_store("muc_log", "archive");
	module:hook("muc-disco#info", function(event)
		local owners = {};
		for user in event.room:each_affiliation("owner") do
			table.insert(owners, user);
		end
		local unread, left = 0, event.room:get_affiliation_data(jid_bare(event.stanza.attr.from), "left_at");
		for _ in archive:find(jid_node(event.room.jid), { start = left or math.huge, with = "message<groupchat" }) do
			unread = unread + 1;
		end
		for name, value in pairs({ ["x-team#roomid"] = event.room._data.roomid, ["muc#roominfo_subject"] = select(2, event.room:get_subject()) or "",
				["muc#roomconfig_roomowners"] = owners[1] or "", ["x-team#unread"] = tostring(unread) }) do
			table.insert(event.form, { name = name });
			event.formdata[name] = value;
		end
	end);

	-- Openfire's settings that prosody lacks: kept with the room and shown back in the form.
	local extra = {
		{ name = "muc#roomconfig_allowinvites", type = "boolean" },
		{ name = "muc#roomconfig_enablelogging", type = "boolean" },
		{ name = "muc#roomconfig_passwordprotectedroom", type = "boolean" },
		{ name = "x-muc#roomconfig_reservednick", type = "boolean" },
		{ name = "x-muc#roomconfig_canchangenick", type = "boolean" },
		{ name = "x-muc#roomconfig_registration", type = "boolean" },
		{ name = "muc#roomconfig_maxusers", type = "list-single", options = { "10", "20", "30", "50", "99" } },
	};
	module:hook("muc-config-form", function(event)
		table.insert(event.form, { name = "muc#roomconfig_roomowners", type = "jid-multi", value = {} });
		for _, field in ipairs(extra) do
			table.insert(event.form, { name = field.name, type = field.type, options = field.options,
				value = event.room._data[field.name] });
		end
	end);
	module:hook("muc-config-submitted", function(event)
		for _, field in ipairs(extra) do
			if event.fields[field.name] ~= nil then
				event.room._data[field.name] = event.fields[field.name];
			end
		end
		for _, owner in ipairs(event.fields["muc#roomconfig_roomowners"] or {}) do
			event.room:set_affiliation(true, jid_bare(owner), "owner");
		end
	end);

	-- what a member missed comes from the unread query, not as history when he joins
	module:hook("muc-get-history", function(event)
		event.maxstanzas = 0;
	end, 10);

	-- a member's times out of the room ({ left, back }, ms), those without a message dropped
	module:hook("muc-occupant-joined", function(event)
		local room, user = event.room, event.occupant.bare_jid;
		if not room:get_affiliation(user) then
			room:set_affiliation(true, user, "member");
		end
		room:set_affiliation_data(user, "reserved_nickname", jid_resource(event.nick));
		local away = room:get_affiliation_data(user, "away") or {};
		local last = away[#away];
		if last and not last[2] and archive:find(jid_node(room.jid), { start = math.floor(last[1] / 1000), limit = 1, with = "message<groupchat" })() then
			last[2] = require "util.time".now() * 1000;
		elseif last and not last[2] then
			table.remove(away);
		end
		room:set_affiliation_data(user, "away", away);
		room:save(true);
	end);
	module:hook("muc-occupant-left", function(event)
		local room, user = event.room, event.occupant.bare_jid;
		if room:get_affiliation(user) then
			local away = room:get_affiliation_data(user, "away") or {};
			table.insert(away, { require "util.time".now() * 1000 });
			room:set_affiliation_data(user, "left_at", os.time());
			room:set_affiliation_data(user, "away", away);
			room:save(true);
		end
	end);

	module:hook("muc-occupant-groupchat", function(event)
		local ns = "http://www.jivesoftware.com/xmlns/xmpp/properties";
		event.stanza:remove_children("properties", ns);
		event.stanza:tag("properties", { xmlns = ns }):tag("property")
			:tag("name"):text("friendUserId"):up()
			:tag("value", { type = "string" }):text(jid_node(event.occupant.bare_jid)):up():up()
			:tag("property"):tag("name"):text("logTime"):up()
			:tag("value", { type = "string" }):text(string.format("%d", math.floor(require "util.time".now() * 1000))):reset();
		if (event.stanza:get_child_text("body") or ""):match("^%d%d§|1§|") then
			add_notice(event.room, event.occupant.bare_jid, event.stanza:get_child_text("body"));
		end
	end);
	return;
end

local function room_by_id(id)
	for room in muc().each_room() do
		if room._data.roomid == id then
			return room;
		end
	end
end

local function room_json(room)
	local members = {};
	for user, affiliation, data in room:each_affiliation() do
		if affiliation ~= "outcast" then
			table.insert(members, { jid = user, affiliation = affiliation, nick = data and data.reserved_nickname or "" });
		end
	end
	return { roomID = room._data.roomid, jid = room.jid, name = room:get_name() or jid_node(room.jid),
		subject = select(2, room:get_subject()) or "", members = members, notices = room._data.notices or {} };
end

-- The app's Smack reads one status code of a room presence, the last one: the code of a new room
-- (201) goes last, as the app's server sent it.
module:hook("presence/full", function(event)
	local x = event.stanza:get_child("x", "http://jabber.org/protocol/muc#user");
	local created = false;
	if x then
		x:maptags(function(tag)
			if tag.name == "status" and tag.attr.code == "201" then
				created = true;
				return nil;
			end
			return tag;
		end);
	end
	if created then
		x:add_direct_child(st.stanza("status", { code = "201" }));
	end
end, 10);

local function query(event)
	return event.stanza.tags[1], st.reply(event.stanza):tag("query", { xmlns = event.stanza.tags[1].attr.xmlns });
end

module:hook("iq-set/host/team:iq:groupsearch:query", function(event)
	local q, reply = query(event);
	local keyword, user = q:get_child_text("keyword") or "", jid_bare(event.stanza.attr.from);
	for room in muc().each_room() do
		local info = room_json(room);
		if not room._data.destroyed and info.name:find(keyword, 1, true) then
			local owner = room:each_affiliation("owner")(nil, nil) or "";
			reply:tag("group", { name = info.name, roomJid = room.jid, roomId = info.roomID, jid = owner,
				nickname = room:get_affiliation_data(owner, "reserved_nickname") or jid_node(owner) or "",
				accessType = info.subject, groupType = info.subject, joined = room:get_affiliation(user) and "1" or "0" }):up();
		end
	end
	event.origin.send(reply);
	return true;
end);

module:hook("iq-set/host/team:iq:leavegroup:query", function(event)
	local q, reply = query(event);
	local room = muc().get_room_from_jid(jid_prep(q:get_child_text("room") or "") or "");
	if room then
		room:set_affiliation(true, jid_bare(event.stanza.attr.from), "none");
		room:save(true);
	end
	event.origin.send(reply);
	return true;
end);

-- requests to be friends that the user has not answered, with the requester's registered name
local accounts = module:open_store("account_details");
module:hook("iq-set/host/team:iq:subscribefriend:query", function(event)
	local _, reply = query(event);
	for requester in pairs(event.origin.roster[false].pending) do
		local details = accounts:get(jid_node(requester)) or {};
		reply:tag("friend", { jid = requester, nick = details.name or jid_node(requester) }):up();
	end
	event.origin.send(reply);
	return true;
end);

-- a logged-in user's registration again (the app's, when the member changes his nickname): his
-- account keeps the new name; prosody's own handler then takes the password
module:hook("iq/host/jabber:iq:register:query", function(event)
	local name = event.stanza.tags[1]:get_child_text("name");
	if event.origin.type == "c2s" and event.stanza.attr.type == "set" and name then
		local details = accounts:get(event.origin.username) or {};
		details.name = name;
		accounts:set(event.origin.username, details);
	end
end, 10);

-- the last 20 messages of a room before a time (ms) that the member missed while out of the room,
-- or sent himself (the app keeps none of its own)
module:hook("iq-set/host/team:iq:unreadgroupmsg:query", function(event)
	local q, reply = query(event);
	local room = room_by_id(q:get_child_text("roomid") or "");
	if room then
		local archive = module:context(muc_host):open_store("muc_log", "archive");
		local away, count = room:get_affiliation_data(jid_bare(event.stanza.attr.from), "away") or {}, 0;
		local before = tonumber(q:get_child_text("time"));
		for _, item, when in archive:find(jid_node(room.jid), { ["end"] = before / 1000, reverse = true, with = "message<groupchat" }) do
			local property = item:find("{http://www.jivesoftware.com/xmlns/xmpp/properties}properties/property/value#");
			local properties = item:get_child("properties", "http://www.jivesoftware.com/xmlns/xmpp/properties");
			local logged = properties and properties.tags[2] and tonumber(properties.tags[2]:get_child_text("value")) or when * 1000;
			local missed = property == jid_node(event.stanza.attr.from);
			for _, span in ipairs(away) do
				missed = missed or logged >= span[1] and logged < (span[2] or math.huge);
			end
			if count == 20 then
				break;
			elseif missed and logged < before and item:get_child_text("body") then
				count = count + 1;
				reply:tag("message", { room = room.jid, nick = jid_resource(item.attr.from) or "", user = property or "",
					time = string.format("%d", logged) }):text(item:get_child_text("body")):up();
			end
		end
	end
	event.origin.send(reply);
	return true;
end);

module:depends("http");
module:provides("http", {
	route = {
		["GET /room"] = function(event)
			local q = formdecode(event.request.url.query or "") or {};
			local room = q.id and room_by_id(q.id) or q.jid and muc().get_room_from_jid(jid_prep(jid_bare(q.jid)));
			event.response.headers.content_type = "application/json";
			return room and not room._data.destroyed and json.encode(room_json(room)) or 404;
		end;
		-- a user's roster: each contact's subscription
		["GET /roster"] = function(event)
			local q, contacts = formdecode(event.request.url.query or "") or {}, {};
			for contact, item in pairs(require "core.rostermanager".load_roster(q.user or "", module.host) or {}) do
				if type(contact) == "string" then
					contacts[contact] = item.subscription;
				end
			end
			event.response.headers.content_type = "application/json";
			return json.encode(contacts);
		end;
		-- every room, with its members
		["GET /rooms"] = function(event)
			local rooms = {};
			for room in muc().each_room() do
				if not room._data.destroyed then
					table.insert(rooms, room_json(room));
				end
			end
			event.response.headers.content_type = "application/json";
			return json.encode(rooms);
		end;
		-- a user's name on the chat server
		["GET /nick"] = function(event)
			local q = formdecode(event.request.url.query or "") or {};
			return (accounts:get(q.user or "") or {}).name or "";
		end;
		-- a notice set (from a user's message) or deleted (the first of that sender and body)
		["POST /notice"] = function(event)
			local q = formdecode(event.request.body or "") or {};
			local room, user = room_by_id(q.id or ""), (q.sender or "") .. "@" .. module.host;
			if not room or room._data.destroyed then
				return 404;
			elseif not q.del then
				add_notice(room, user, q.body or "");
				return 200;
			end
			for i, notice in ipairs(room._data.notices or {}) do
				if notice.sender == user and notice.body == q.body then
					table.remove(room._data.notices, i);
					room:save(true);
					return 200;
				end
			end
			return 404;
		end;
	};
});
